/*
 * Builds a 60×60 dp picture tile with a 10 dp right margin for adding to a LinearLayout. A path
 * starting with "http" is fetched through ImageLoader with a placeholder while loading and iv_mark
 * visible. Any other non-empty path is shown as a local file with iv_mark hidden. A null or empty
 * path leaves the image unset and iv_mark hidden.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AddViewToLinearLayout {

	public static View addView(Context context, final int type, String picPath) {
		View view = LayoutInflater.from(context).inflate(R.layout.base_item_add_view, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

		// dip2px converts the dp sizes so the tile keeps its physical size across screen
		// densities; these params take effect only once the view is added to a LinearLayout.
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		ll_params.rightMargin = Util.dip2px(context, 10);
		view.setLayoutParams(ll_params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!StringUtil.isNullOrEmpty(picPath)) {

			if (picPath.startsWith("http")) {
				iv_mark.setVisibility(View.VISIBLE);
				// loadImage only delivers a bitmap, so the listener sets it on iv itself, and
				// onLoadingStarted puts the placeholder thumbnail in first.
				ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						iv.setImageResource(R.drawable.picture_suoluetu);
					}
				});
			} else {
				iv_mark.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + picPath, iv);// 其中，"file://"
																				// + imagePath为本地图片的路径。
			}
		} else {
			iv_mark.setVisibility(View.GONE);
		}
		return view;

	}
}
