package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mellania.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowBigImage extends Activity {
   @ViewInject (R.id.iv_big_imageview)
	private ImageView iv_big_imageview;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ViewUtils.inject(this, this);
		String url = getIntent().getStringExtra("url");
		if (url.startsWith("http")) {
			bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
			bitmapUtils.display(iv_big_imageview, url);
		} else {
			ImageLoader.getInstance().displayImage("file://" + url, iv_big_imageview);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity finishes it and is reported as handled.
		finish();
		return true;
	}
}
