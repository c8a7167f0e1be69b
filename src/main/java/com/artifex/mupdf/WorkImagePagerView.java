/*
 * Shows one document page with overlays in a RelativeLayout. setPage fits the page to the parent
 * size and renders a full bitmap through the subclass's drawPage on an AsyncTask. When that render
 * finishes, the bitmap is shown and a load-finished broadcast is sent. addHq renders a sharper
 * patch of the visible region when the view is larger than that bitmap, and removeHq drops it.
 * Each onLayout pass stretches the image and search overlay to the view and centres the busy
 * spinner. It also places the markers (MoveLayout) and painted images held in the public lists,
 * scaling their stored coordinates from pdfwidth/pdfheight to the current view size.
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
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MoveLayout;
import com.mellania.ejianli.view.PdfTuYa;
import com.wellevio.handwrite.RecyclingResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：PDF与图片混合绘制,设置每一页的位置、测量、布局<br>
 */

public abstract class WorkImagePagerView extends RelativeLayout {
	/**
	 * The spinner is added invisible and shown only after this delay, so a render that ends sooner
	 * never shows it; onPostExecute nulls the field, and the delayed runnable then does nothing.
	 */
	private static final int PROGRESS_DIALOG_DELAY = 200;
	private final Context mContext;
	/**
	 * Set by setPage and blank; marker and painted-image page numbers are compared against this
	 * value plus one.
	 */
	protected int mPageNumber;
	private View mSearchView;// 用来画搜索红点和PDF中link的红点
	/**
	 * True after blank() until the next setPage; while set, the search overlay draws no boxes or
	 * links.
	 */
	private boolean mIsBlank;
	private boolean mHighlightLinks;

	private ImageView mEntire; // 主图位图
	private Bitmap mEntireBm;
	/**
	 * Fitted page size from setPage, or the parent size after a first blank(); onMeasure reports
	 * it under an UNSPECIFIED spec, and addHq skips work when the view is exactly this size.
	 */
	protected Point mSize; // 页面像素尺寸
	/**
	 * Equal to the fit factor computed in setPage; the search overlay multiplies it by
	 * getWidth()/mSize.x so boxes in page units follow zoom.
	 */
	protected float mSourceScale;

	private ImageView mPatch;
	/**
	 * Set only when a patch render completes; null means no patch is shown, and onLayout keeps the
	 * patch only while the view size still equals this.
	 */
	private Point mPatchViewSize; // 补丁视图大小
	private Rect mPatchArea;

	private ProgressBar mBusyIndicator;
	private final Handler mHandler = new Handler();

	private static final int HIGHLIGHT_COLOR = 0x805555FF;// 搜索结果高亮颜色
	private static final int LINK_COLOR = 0x80FFCC88;
	private static final int BACKGROUND_COLOR = 0xFFFFFFFF;// 背景颜色白色 0XFFFFFFFF=-1

	/**
	 * Cancelled whenever a new page or blank is requested; under AsyncTask rules a cancelled task
	 * skips onPostExecute, so an old page's result never replaces the new one.
	 */
	private AsyncTask<Void, Void, LinkInfo[]> mDrawEntire;// pdf主要渲染控制的参数

	private AsyncTask<PatchInfo, Void, PatchInfo> mDrawPatch;// pdf可缩放部分补丁控制的参数
	private RectF mSearchBoxes[];
	private LinkInfo mLinks[];
	/**
	 * Passed into PatchInfo, but doInBackground replaces PatchInfo.bm with its own bitmap; this
	 * field is handed to RecyclingResources on detach.
	 */
	private Bitmap bm;
	/**
	 * Serves as the fit bounds in setPage, the spinner size limit, and the screen clip rectangle
	 * in addHq.
	 */
	private Point mParentSize;// 这个可以看作是一个页面的size

	private boolean mUsingHardwareAcceleration;
	private float scale = 1;// 缩放比例

	public int page = 1;//上面分页显示的页数

	public List<MoveLayout> addViews = new ArrayList<MoveLayout>();//当前屏幕的标记
	private int mNextTag = 0;
	private boolean isFirst = true;
	public PdfTuYa pty;//涂鸦

	private float newScale = 1;

	/**
	 * Callers must give a non-null parentSize, because setPage, onMeasure and addHq all read it.
	 */
	public WorkImagePagerView(Context c, Point parentSize, MuPDFCore core) {
		super(c);

		mContext = c;
		mParentSize = parentSize;
		setBackgroundColor(BACKGROUND_COLOR);
		// A null SDK string counts as no acceleration; otherwise the flag is true from API level
		// 14 up.
		mUsingHardwareAcceleration = android.os.Build.VERSION.SDK == null || Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < 14 ? false : true;
		page = core.page;
		UtilLog.e("tag", page + "startpage" + mParentSize.x + mParentSize.y);
	}

	/**
	 * Shows an empty page with the spinner while content is pending: the pending full render is
	 * cancelled and both images are cleared. mSize keeps the previous page's size, so the layout
	 * does not jump. The spinner appears at once with no delay, and the next successful setPage
	 * render removes it.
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
	 * 方法名称：WorkImagePagerView中的setPage<br>
	 * 功能： PdfView中调用显示！<br>
	 * 如果预加载同时加载两个WorkImagePagerView这个视图中会缓存一个ImgeView
	 * currentView.setDisplayedViewIndex(i);那么 不同位置的同一个type
	 * 的WorkImagePagerView对象实例化第一个之后就不在具备PDF的解析能力
	 */
	public void setPage(int page, PointF size) {
		// The public page field and mPageNumber both take the new value, but getPage returns only
		// mPageNumber.
		this.page = page;
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}
		mIsBlank = false;
		mPageNumber = page;
		// 创建主图部分
		if (mEntire == null) {
			// 不透明的图片
			mEntire = new OpaqueImageView(mContext);
			mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(mEntire);
			UtilLog.e("tag1", "addView(mEntire);");
		}

		// 创建补丁部分(高分辨率时候使用)
		if (mPatch == null) {
			mPatch = new OpaqueImageView(mContext);
			mPatch.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(mPatch);
		}
		// Dividing the int parent sides by float page sides gives float results. A 1080x1920
		// parent and a 612x792 page give min(1.7647, 2.4242) = 1.7647, so newSize is (1080, 1397)
		// after truncating 1397.6.
		final float scale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);// 取它俩比较小的那个（
		// 宽和高 取比较小的值）
		// 根据page的缩小后的宽和高
		final Point newSize = new Point((int) (size.x * scale), (int) (size.y * scale));

		// Same factor as scale above; it is kept in a field so the search overlay can convert page
		// units later.
		mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		mSize = newSize;

		// Dropping mEntireBm here makes the check below allocate a new bitmap on every call;
		// without acceleration, a bitmap of the same size is reused and drawn over.
		if (mUsingHardwareAcceleration) {
			mEntire.setImageBitmap(null);
			mEntireBm = null;
		}
		if (mEntireBm == null || mEntireBm.getWidth() != newSize.x || mEntireBm.getHeight() != newSize.y) {
			mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_4444);
		}

		// Render the page in the background
		mDrawEntire = new AsyncTask<Void, Void, LinkInfo[]>() {// 创建一个异步任务
			@Override
			protected LinkInfo[] doInBackground(Void... v) {
				// Renders the whole page: the full size is mSize and the patch rectangle starts at
				// the origin and covers all of it. addHq uses the same call with only a
				// sub-rectangle.
				drawPage(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y);// 渲染方法
				// Links are fetched on the background thread right after drawing, and
				// onPostExecute stores them in mLinks.
				return getLinkInfo();
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground; the cleared image lets the white
				// background show during the render.
				mEntire.setImageBitmap(null);

				// After blank() a spinner already exists and stays visible, so the delayed reveal
				// only applies when none is present.
				if (mBusyIndicator == null) {
					mBusyIndicator = new ProgressBar(mContext);
					mBusyIndicator.setIndeterminate(true);
					mBusyIndicator.setBackgroundResource(R.drawable.busy);
					addView(mBusyIndicator);
					mBusyIndicator.setVisibility(INVISIBLE);// 先隐藏
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (mBusyIndicator != null)
								mBusyIndicator.setVisibility(VISIBLE);
						}
					}, PROGRESS_DIALOG_DELAY);// 200毫秒后执行,显示出来
				}
			}

			@Override
			protected void onPostExecute(LinkInfo[] v) {// 显示
				removeView(mBusyIndicator);
				mBusyIndicator = null;
				mEntire.setImageBitmap(mEntireBm);
				// The patch starts empty until addHq renders a sharper one.
				mPatch.setImageBitmap(null);// 每更新一页都初始化
				mPatchViewSize = null;
				mPatchArea = null;
				mLinks = v;

				UtilLog.e("tag", "onPostExecute" + "当前所有Viewsize" + addViews.size());
				invalidate();
				requestLayout();
				// Sent once per completed render; a cancelled render sends nothing.
				Intent intent = new Intent();
				intent.setAction(UtilVar.PDF_LOAD_FINISHI);
				getContext().sendBroadcast(intent);
			}
		};
		mDrawEntire.execute();
		// Created once and added after mEntire and mPatch, so it draws above both.
		if (mSearchView == null) {
			mSearchView = new View(mContext) {
				@Override
				protected void onDraw(final Canvas canvas) {
					super.onDraw(canvas);
					// With mSourceScale 1.7647, a view zoomed to 2160 px wide and mSize.x 1080,
					// scale is 3.529, so a box edge at 100 page units is drawn at about 353 px.
					final float scale = mSourceScale * (float) getWidth() / (float) mSize.x;
					final Paint paint = new Paint();
					if (!mIsBlank && mSearchBoxes != null) {
						paint.setColor(HIGHLIGHT_COLOR);
						for (RectF rect : mSearchBoxes) {
							canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
						}
					}
					if (!mIsBlank && mLinks != null && mHighlightLinks) {
						paint.setColor(LINK_COLOR);
						for (RectF rect : mLinks) {
							canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
						}
					}
				}
			};

			addView(mSearchView);// mSearchView(画搜索的红色的小点)
			UtilLog.e("tag1", "addView(mSearchView);");
		}
		requestLayout();// 功能是“onMeasure和onLayout”方法又会被触发
	}

	/**
	 * Called on background threads with the target bitmap, the full page size in pixels, and the
	 * origin and extent of the region to fill. setPage asks for the whole page and addHq for the
	 * visible patch.
	 */
	protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight);

	/**
	 * Called on the render thread after drawPage; the result is drawn by the search overlay only
	 * while link highlighting is on.
	 */
	protected abstract LinkInfo[] getLinkInfo();

	/**
	 * Boxes set before the overlay exists are kept and drawn once setPage creates it.
	 */
	public void setSearchBoxes(RectF searchBoxes[]) {
		mSearchBoxes = searchBoxes;
		if (mSearchView != null) {
			mSearchView.invalidate();
		}
	}

	public void setLinkHighlighting(boolean f) {
		mHighlightLinks = f;
		if (mSearchView != null) {
			mSearchView.invalidate();
		}
	}

	@Override
	protected void onMeasure(int parentWidth, int parentHeight) {
		// mSize must already be set by setPage or blank() when a spec is UNSPECIFIED; any other
		// mode takes the spec size as it is.
		int w, h;

		switch (MeasureSpec.getMode(parentWidth)) {
		case MeasureSpec.UNSPECIFIED:
			w = mSize.x;
			break;
		default:
			w = MeasureSpec.getSize(parentWidth);
			break;
		}

		switch (MeasureSpec.getMode(parentHeight)) {
		case MeasureSpec.UNSPECIFIED:
			h = mSize.y;
			break;
		default:
			h = MeasureSpec.getSize(parentHeight);
			break;

		}

		setMeasuredDimension(w, h);

		if (mBusyIndicator != null) {
			// Half the shorter parent side caps the spinner, for example 540 px for a 1080x1920
			// parent; ORing AT_MOST with the size forms the measure spec.
			int limit = Math.min(mParentSize.x, mParentSize.y) / 2;
			mBusyIndicator.measure(MeasureSpec.AT_MOST | limit, MeasureSpec.AT_MOST | limit);
		}
	}

	/**
	 * 方法名称：WorkImagePagerView中的onLayout<br>
	 * 功能：<br>
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 控制主图位置
		int w = right - left;// 宽度
		int h = bottom - top;// 高度

		if (mEntire != null) {
			mEntire.layout(0, 0, w, h);
		}
		if (mSearchView != null) {
			mSearchView.layout(0, 0, w, h);
		}
		// 计算补丁
		if (mPatchViewSize != null) {
			// A zoom that changes the view size leaves the patch at the wrong resolution, so it is
			// cleared until addHq runs again.
			if (mPatchViewSize.x != w || mPatchViewSize.y != h) {// 补丁大小不等于缩小后的page的大小
				mPatchViewSize = null;
				mPatchArea = null;
				if (mPatch != null) {
					mPatch.setImageBitmap(null);
				}
			} else {
				// mPatchArea is in this view's coordinates, as stored by addHq after its offset.
				mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
			}
		}
		// 计算大小圈
		if (mBusyIndicator != null) {
			int bw = mBusyIndicator.getMeasuredWidth();
			int bh = mBusyIndicator.getMeasuredHeight();
			// Centres the spinner using the size measured in onMeasure.
			mBusyIndicator.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
		}

		for (int i = 0; i < addViews.size(); i++) {
			MoveLayout moveLayout = addViews.get(i);
			moveLayout.dispagewidth = getWidth();
			moveLayout.dispageheight = getHeight();
				// The marker is centred on its stored point, scaled from pdf size to view size,
				// with a ±25 offset from Util.dip2px giving a 50-wide box. For example, loc_x 300
				// of pdfwidth 600 on a 1080-px view centres it at x 540.
				if (moveLayout.page.intValue() == mPageNumber + 1) {

					moveLayout.layout((int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - Util.dip2px(mContext, 25)), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - Util.dip2px(mContext, 25)), (int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + Util.dip2px(mContext, 25)), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + Util.dip2px(mContext, 25)));

			}
			// Only saved markers (not temporary and with an id) are shown or hidden by page;
			// temporary ones keep their current visibility.
			if(moveLayout.istemporary==false&&moveLayout.id!=null){
				if(moveLayout.page == getPage() + 1){
					moveLayout.setVisibility(VISIBLE);
				}else{
					moveLayout.setVisibility(INVISIBLE);
				}
			}



		}

		// paintViews and paintDatas are parallel lists, where index i in each refers to the same
		// image, so both must always change together.
		for (int i = 0; i < paintViews.size(); i++) {
			ImageView piv = paintViews.get(i);
			PaintImageData paintImageData = paintDatas.get(i);

			// The rectangle is centred on the scaled loc point, with half of wide and half of
			// length scaled by the same width and height ratios.
			piv.layout(paintImageData.loc_x * getWidth() / paintImageData.pdfwidth - (int) (paintImageData.wide / 2 * getWidth() / paintImageData.pdfwidth), paintImageData.loc_y * getHeight()
					/ paintImageData.pdfheight - (int) (paintImageData.length / 2 * getHeight() / paintImageData.pdfheight), paintImageData.loc_x * getWidth() / paintImageData.pdfwidth
					+ (int) (paintImageData.wide / 2 * getWidth() / paintImageData.pdfwidth), paintImageData.loc_y * getHeight() / paintImageData.pdfheight
					+ (int) (paintImageData.length / 2 * getHeight() / paintImageData.pdfheight));
			if(i==0){
				// This log line casts the parent to ReaderView, so while any painted image exists,
				// this view must sit inside a ReaderView.
				UtilLog.e("tag", "paintDatas.get(i).page:"+paintDatas.get(i).page+"--page:"+page+"--"+((ReaderView) this.getParent()).getDisplayedViewIndex()+"--"+getPage());
			}
			if(paintDatas.get(i).istemporary==false){
				if(paintDatas.get(i).page == getPage() + 1){
					piv.setVisibility(VISIBLE);
				}else{
					piv.setVisibility(INVISIBLE);
				}
			}

		}

	}

	/*
	 * 画上补丁以实现高分辨率
	 */
	public void addHq() {
		// 此功能是用于渲染MuPdfView 手势缩放和平移的时候显示高分辨率的图片
		Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());
		// 视图大小与主图大小相同时 直接结束
		if (viewArea.width() == mSize.x && viewArea.height() == mSize.y) {
			// Nothing to do
			return;
		}
		// 补丁的大小
		Point patchViewSize = new Point(viewArea.width(), viewArea.height());

		// viewArea is in parent coordinates, so its intersection with the parent rectangle is the
		// on-screen part. For a 2160x2794 view at (-500,-300) in a 1080x1920 parent, the
		// intersection is (0,0,1080,1920), which the offset below turns into (500,300,1580,2220).
		Rect patchArea = new Rect(0, 0, mParentSize.x, mParentSize.y);

		// 如果补丁区域不与屏幕相交
		if (!patchArea.intersect(viewArea)) {
			// Nothing to do
			return;
		}

		// 把补丁的左上顶点设置在原点 (0, 0)
		patchArea.offset(-viewArea.left, -viewArea.top);
		// A patch already shown or requested for the same area and zoom size is not rendered
		// again; removeHq clears the stored values, so a later call renders again.
		boolean area_unchanged = patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize);

		// If being asked for the same area as last time then nothing to do
		if (area_unchanged) {
			return;
		}
		boolean completeRedraw = !(area_unchanged);

		if (completeRedraw) {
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
				// Keeps the search overlay above a newly added patch view.
				mSearchView.bringToFront();
			}

			// create bitmap according to view size
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.outWidth = patchArea.width();
			opt.outHeight = patchArea.height();
			bm = BitmapFactory.decodeStream(null, null, opt);

			mDrawPatch = new AsyncTask<PatchInfo, Void, PatchInfo>() {
				@Override
				protected PatchInfo doInBackground(PatchInfo... v) {
					// The bitmap covers only the visible area, while drawPage receives the full
					// zoomed size and the area's offset, so only that part of the page is drawn at
					// the higher resolution.
					v[0].bm = Bitmap.createBitmap(v[0].patchArea.width(), v[0].patchArea.height(), Bitmap.Config.ARGB_4444);
					drawPage(v[0].bm, v[0].patchViewSize.x, v[0].patchViewSize.y, v[0].patchArea.left, v[0].patchArea.top, v[0].patchArea.width(), v[0].patchArea.height());
					return v[0];
				}

				@Override
				protected void onPostExecute(PatchInfo v) {
					// Patch state is stored only on completion; a cancelled render leaves the
					// previous patch in place.
					mPatchViewSize = v.patchViewSize;
					mPatchArea = v.patchArea;
					// bm是精确渲染出来的视图
					mPatch.setImageBitmap(v.bm);
					// Laid out at once so the patch appears without waiting for the next layout
					// pass.
					mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
					invalidate();
				}
			};
			mDrawPatch.execute(new PatchInfo[] { new PatchInfo(bm, patchViewSize, patchArea) });
		}
	}

	/**
	 * Cancels any pending patch and clears its state, so the next addHq renders even for an
	 * unchanged area.
	 */
	public void removeHq() {
		// Stop the drawing of the patch if still going
		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		mPatchViewSize = null;
		mPatchArea = null;
		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}
	}

	public int getPage() {
		return mPageNumber;
	}

	@Override
	public boolean isOpaque() {
		// Reports the view as fully covering its bounds, which matches the opaque white background
		// set in the constructor.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {// 重写了这方法，并把原来所占用的空间回收了
		super.onDetachedFromWindow();
		// Hands both page bitmaps to RecyclingResources when the view leaves its window; a later
		// setPage renders into a new bitmap when acceleration is on or the size differs.
		RecyclingResources resourcesus = new RecyclingResources();
		resourcesus.recycleBitmap(mEntireBm);
		resourcesus.recycleBitmap(bm);

	}

	public void setScal(float scal) {
		newScale = scal;
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Parallel to paintDatas: addPaintView appends to both, and onLayout reads them by the same
	 * index.
	 */
	public List<ImageView> paintViews = new ArrayList<ImageView>();
	public List<PaintImageData> paintDatas = new ArrayList<PaintImageData>();
	private boolean isVisible = true;

	/*添加标记*/
	public void addChildView(MoveLayout moveLayout) {
		View view = View.inflate(mContext, R.layout.item_measure_drag, null);
		TextView tv_sorting = (TextView) view.findViewById(R.id.tv_sorting);
		ImageView iv_sorting = (ImageView) view.findViewById(R.id.iv_sorting);
		RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);

		// The label counts from 1 while the tag is a number not yet given to an earlier marker,
		// e.g. with three markers the label is "4" and the tag "3".
		int num = addViews.size() + 1;
		UtilLog.e("tag", "标记ID" + num + "-----");
		tv_sorting.setText(num + "");
		view.measure(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));//添加进去的宽高
		LayoutParams params = new LayoutParams(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
		// The unselected icon is chosen by marker type; selectedView and multiselectView later
		// switch it.
		iv_sorting.setImageDrawable(noselectedDrawable(moveLayout.type));

		mNextTag = Math.max(mNextTag, addViews.size());
		moveLayout.setTag(mNextTag++ + "");
		moveLayout.addView(view, params);
		UtilLog.e("tag", view.getWidth() + "111" + "--" + view.getHeight() + "--" + moveLayout.getWidth());

		moveLayout.width = Util.dip2px(mContext, 50);//将标记值加为50
		moveLayout.height = Util.dip2px(mContext, 50);

		// Appended before positioning, so onLayout also positions it from then on.
		addViews.add(moveLayout);
		moveLayout.dispagewidth = getWidth();
		moveLayout.dispageheight = getHeight();

		// Uses the same centred 50-wide formula as onLayout, so the marker is in place before the
		// next layout pass.
		moveLayout
				.layout((int) ((moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - Util.dip2px(mContext, 25))),
						(int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - Util.dip2px(mContext, 25)),
						(int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + Util.dip2px(mContext, 25)),
						(int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + Util.dip2px(mContext, 25)));
		// addstatus 1, 2 and 3 call the success, loading and failure states; any other value
		// leaves the marker as it is.
		switch (moveLayout.addstatus) {
		case 1:
			moveLayout.loadsuccess();
			break;
		case 2:
			moveLayout.loading();
			break;
		case 3:
			moveLayout.loadfaild();
			break;
		default:
			break;

		}

		addView(moveLayout, Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
		requestLayout();
		if (addViews.size() == 1) {//如果第一次点击标记
			UtilLog.e("tag", "loc_x" + "+" + "loc_y" + "--" + moveLayout.loc_x + "--" + moveLayout.loc_y);
			UtilLog.e("tag", "getLeft" + "+" + "getTop" + "--" + getLeft() + "--" + getTop() + "--" + getX() + "--" + getY());
			UtilLog.e("tag", "moveLayout.getLeft" + "--" + "moveLayout.getTop" + "--" + moveLayout.getLeft() + "--" + moveLayout.getTop());
			UtilLog.e("tag", "getWidth" + "--" + (getWidth() + "--" + getHeight() + "--" + getWidth() / moveLayout.pdfwidth + "--" + moveLayout.loc_x * getWidth() / moveLayout.pdfwidth * newScale));
			UtilLog.e("tag", "getWidth" + "--" + moveLayout.loc_x * getWidth() / moveLayout.pdfwidth * newScale + getLeft());
		}

	}

	/**
	 * Every marker whose tag equals the given one is removed; i-- revisits the same index after a
	 * removal, so adjacent matches are not skipped. A null tag removes nothing and only shows a
	 * toast.
	 */
	public void removeData(String tag) {
		if (tag != null) {
			for (int i = 0; i < addViews.size(); i++) {
				if (tag != null) {
					if (addViews.get(i).getTag().equals(tag)) {
						removeView(addViews.get(i));
						addViews.remove(addViews.get(i));
						i--;
						requestLayout();
					}
				}
			}
		} else {
			ToastUtils.shortgmsg(mContext, "无法移除");
		}
	}

	public List<MoveLayout> getAddViews() {
		return addViews;
	}

	public List<PaintImageData> getPaintData() {
		return paintDatas != null ? paintDatas : null;
	}

	/**
	 * Each pass removes the item at index i and steps back, so the lists empty from the front. The
	 * painted-image loop removes from both parallel lists at the same index to keep them aligned.
	 */
	public void clearAllViews() {
		for (int i = 0; i < addViews.size(); i++) {
			removeView(addViews.get(i));
			addViews.remove(addViews.get(i));
			i--;
			requestLayout();
		}
		for (int i = 0; i < paintViews.size(); i++) {
			removeView(paintViews.get(i));
			paintViews.remove(paintViews.get(i));
			paintDatas.remove(i);
			i--;
			requestLayout();
		}
		paintViews.clear();
		paintDatas.clear();
	}

	/**
	 * Single selection: every marker in the list is reset to its unselected icon and red ring,
	 * then only the given one gets the selected look. The given marker need not be in the list.
	 */
	public void selectedView(MoveLayout selectedView) {
		for (int i = 0; i < addViews.size(); i++) {
			MoveLayout moveLayout = addViews.get(i);
			moveLayout.setSelected(false);//将全部设置为没有被选中
			ImageView iv_sorting = (ImageView) moveLayout.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) moveLayout.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(noselectedDrawable(moveLayout.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.pdf_red_circle_line));//涂鸦表至正常图片

		}
		selectedView.setSelected(true);//选中当缩小就成了绿色

		ImageView iv_sorting = (ImageView) selectedView.findViewById(R.id.iv_sorting);
		RelativeLayout rl_image = (RelativeLayout) selectedView.findViewById(R.id.rl_image);
		iv_sorting.setImageDrawable(selectedDrawable(selectedView.type));
		rl_image.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
	}

	/**
	 * Toggles one marker's selected state and look without touching the others.
	 */
	public void multiselectView(MoveLayout selectedView) {
		if (selectedView.isSelected()) {
			selectedView.setSelected(false);//设置为没有被选中
			ImageView iv_sorting = (ImageView) selectedView.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) selectedView.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(noselectedDrawable(selectedView.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.pdf_red_circle_line));

		} else {
			selectedView.setSelected(true);//选中当缩小就成了绿色

			ImageView iv_sorting = (ImageView) selectedView.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) selectedView.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(selectedDrawable(selectedView.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
		}
	}

	/**
	 * Types 0 to 10 and 13 each map to their own unselected icon; any other value, 11 and 12
	 * included, falls back to the same circle icon as type 1.
	 */
	public Drawable noselectedDrawable(int type) {
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao)
				: type == 1 ? getResources().getDrawable(R.drawable.pdf_red_yuan)
						: type == 0 ? getResources().getDrawable(R.drawable.pdf_red_location) : type == 3 ? getResources().getDrawable(
								R.drawable.pdf_red_zhengfangxing) : type == 4 ? getResources().getDrawable(R.drawable.pdf_red_xingxing)
								: type == 5 ? getResources().getDrawable(R.drawable.pdf_red_duigou)
										: type == 6 ? getResources().getDrawable(R.drawable.pdf_red_cha) : type == 7 ? getResources().getDrawable(
												R.drawable.pdf_red_camera) : type == 8 ? getResources().getDrawable(R.drawable.pdf_red_sensor) : type == 9 ? getResources().getDrawable(R.drawable.pdf_red_power_box) : type == 10 ? getResources().getDrawable(R.drawable.pdf_red_indicator) : type == 13 ? getResources().getDrawable(R.drawable.pdf_red_photo) : getResources().getDrawable(R.drawable.pdf_red_yuan);

	}

	/**
	 * Same type mapping as noselectedDrawable, but using the selected icon set, with the circle
	 * icon again as the fallback.
	 */
	public Drawable selectedDrawable(int type) {
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_no_sanjiao)
				: type == 1 ? getResources().getDrawable(R.drawable.pdf_no_yuan)
						: type == 0 ? getResources().getDrawable(R.drawable.pdf_no_location) : type == 3 ? getResources().getDrawable(
								R.drawable.pdf_no_zhengfangxing) : type == 4 ? getResources().getDrawable(R.drawable.pdf_no_xingxing)
								: type == 5 ? getResources().getDrawable(R.drawable.pdf_no_duigou)
										: type == 6 ? getResources().getDrawable(R.drawable.pdf_no_cha) : type == 7 ? getResources().getDrawable(
												R.drawable.pdf_no_camera) : type == 8 ? getResources().getDrawable(R.drawable.pdf_no_sensor) : type == 9 ? getResources().getDrawable(R.drawable.pdf_no_power_box) : type == 10 ? getResources().getDrawable(R.drawable.pdf_no_indicator) : type == 13 ? getResources().getDrawable(R.drawable.pdf_no_photo) : getResources().getDrawable(R.drawable.pdf_no_yuan);

	}

	/**
	 * Builds the doodle overlay once, at this view's current size, so calling it before layout
	 * gives a 0x0 overlay. The "paint" tag lets removePaint find it again.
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
	 * Removes every child tagged "paint" and steps the index back after each one; pty is nulled so
	 * getPaintIntence builds a fresh overlay.
	 */
	public void removePaint() {
		for (int i = 0; i < getChildCount(); i++) {
			if (this.getChildAt(i).getTag() != null) {
				if (this.getChildAt(i).getTag().equals("paint")) {
					this.removeViewAt(i);
					requestLayout();
					i--;
					pty = null;
				}
			}
		}
	}

	/**
	 * Sizes the image from its data's wide and length, then appends view and data together;
	 * onLayout later positions it from loc_x and loc_y.
	 */
	public void addPaintView(ImageView iv_paint, PaintImageData paintImageData) {
		iv_paint.measure((int) paintImageData.wide, (int) paintImageData.length);
		UtilLog.e("tag", iv_paint.getWidth() + "--" + iv_paint.getHeight());
		LayoutParams params = new LayoutParams((int) paintImageData.wide, (int) paintImageData.length);
		params.width = (int) paintImageData.wide;
		params.height = (int) paintImageData.length;
		addView(iv_paint, params);
		/***保存视图之间的实体类信息**************************/
		paintViews.add(iv_paint);
		paintDatas.add(paintImageData);
		UtilLog.e("tag", "paintImageData" + "--" + paintImageData.wide + "--" + paintImageData.length);
		requestLayout();
	}

	/**
	 * Returns the current full-page bitmap; setPage may replace it, and its contents are complete
	 * only after the render task finishes.
	 */
	public Bitmap getLocalBitmap() {
		return mEntireBm;

	}

}
