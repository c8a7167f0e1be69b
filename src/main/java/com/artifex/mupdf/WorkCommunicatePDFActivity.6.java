package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Places image marks over the shown PDF page; sclaeX, sclaeY and the reader's getmScale() convert
 * between on-screen and stored coordinates.
 */
public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	public ReaderView mDocView;
	public String path;
	private float pdfwidth;
	private float pdfheight;
	private float sclaeX;
	private float sclaeY;

	/**
	 * 添加路径到pdf
	 */
	private void addPaintToPdf(String path, float width, float height, float loc_x, float loc_y) {
		final ImageView iv_paint = new ImageView(context);
		PaintImageData paintImageData = new PaintImageData();
		// Stored size is the on-screen size times sclaeX over the current zoom, truncated: width
		// 300, sclaeX 2, getmScale() 4 gives wide 150.
		paintImageData.wide = (int) (width * sclaeX / mDocView.getmScale());
		paintImageData.length = (int) (height * sclaeY / mDocView.getmScale());
		UtilLog.e("tag", paintImageData.wide + "--" + paintImageData.length);
		paintImageData.pdfwidth = (int) pdfwidth;
		paintImageData.pdfheight = (int) pdfheight;
		paintImageData.loc_x = (int) (loc_x * sclaeX / mDocView.getmScale());
		paintImageData.loc_y = (int) (loc_y * sclaeY / mDocView.getmScale());

		paintImageData.path = path;
		paintImageData.mark_type = 12;
		paintImageData.istemporary = true;
		// getPage() is zero-based here, and the mark stores it plus one.
		paintImageData.page = ((WorkImagePagerView) mDocView.getDisplayedView()).getPage() + 1;
		// Keeps the text after the last '/', or the whole path when there is none.
		paintImageData.file_name = path.substring(path.lastIndexOf("/") + 1);
		UtilLog.e("tag", "path---" + path + "--real_locx:" + loc_x + "--loc_x:" + paintImageData.loc_x + "--real_locy:"
				+ loc_y + "--loc_y" + paintImageData.loc_y);
		// Centres the view on (loc_x, loc_y) with a 10 px margin on every side.
		iv_paint.layout((int) (loc_x - width / 2 - 10), (int) (loc_y - height / 2 - 10),
				(int) (width / 2 + loc_x + 10), (int) (height / 2 + loc_y + 10));
		iv_paint.measure((int) width, (int) height);
		// Any path starting with "http", https included, is fetched remotely; anything else is
		// read as a local file.
		if (path.startsWith("http")) {
			// The bitmap arrives after this method returns, so the view is added first and filled
			// in later.
			ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv_paint.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
			});
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, iv_paint);
		}
		((WorkImagePagerView) mDocView.getDisplayedView()).addPaintView(iv_paint, paintImageData);
	}


	/**
	 * Rebuilds a saved mark, so istemporary is false and its stored coordinates are scaled by the
	 * same factor to get the on-screen frame.
	 */
	private void addPaintToPdf(GetMarks.Mark mark) {

		final ImageView iv_paint = new ImageView(context);
		PaintImageData paintImageData = new PaintImageData();
		paintImageData.wide = mark.wide;
		paintImageData.length = mark.length;
		paintImageData.pdfwidth = (int) pdfwidth;
		paintImageData.pdfheight = (int) pdfheight;
		paintImageData.loc_x = (int) mark.loc_x;
		paintImageData.loc_y = (int) mark.loc_y;
		paintImageData.path = mark.mime;
		// mark_type must be a decimal integer string, or parseInt throws NumberFormatException.
		paintImageData.mark_type = Integer.parseInt(mark.mark_type);
		// Takes the name from this activity's path field, not from mark.mime.
		paintImageData.file_name = path.substring(path.lastIndexOf("/") + 1);
		paintImageData.user_id = mark.user_id;
		paintImageData.page = mark.page;
		paintImageData.istemporary = false;
		paintImageData.mime_mark_id = mark.mime_mark_id;
		int real_locx = (int) (mark.loc_x * sclaeX / mDocView.getmScale());
		int real_locy = (int) (mark.loc_y * sclaeY / mDocView.getmScale());
		// width and height are ints, so width / 2 below drops an odd remainder.
		int width = (int) (mark.wide * sclaeX / mDocView.getmScale());
		int height = (int) (mark.length * sclaeY / mDocView.getmScale());
		iv_paint.layout(real_locx - width / 2 - 10, real_locy - height / 2 - 10, width / 2 + (real_locx) + 10,
				(height / 2 + real_locy + 10));
		UtilLog.e("tag", "loc_x:" + mark.loc_x + "--loc_y" + mark.loc_y + "real_locx:" + real_locx + "--real_locy:"
				+ real_locy+"--sclaeY:"+sclaeY+"--mDocView.getmScale()"+mDocView.getmScale());
		iv_paint.measure(width, height);
		if (mark.mime.startsWith("http")) {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(iv_paint, mark.mime);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mark.mime, iv_paint);
		}

		((WorkImagePagerView) mDocView.getDisplayedView()).addPaintView(iv_paint, paintImageData);
	}
}
