/*
 * Renders a string as black characters on a transparent PNG, laid out on a 50-pixel grid, and
 * writes it under dhyt/signtime on external storage, named by the current time in milliseconds. It
 * returns that path. The layout values live in static fields that each call overwrites. A failure
 * while drawing or writing is only printed and the path is still returned, so the file may not
 * exist.
 */
package com.wellevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.mellania.ejianli.utils.Util;

import java.io.File;
import java.io.FileOutputStream;

public class TextToPicUtil {

	private static int textSize = 40;
	private static int textWidth = 50;
	private static int picWidth;
	private static int picHeight;
	private static int textMaxLengh;
	private static int textLength;
	private static int textLines;

	public static String toPic(Context mContext, String text) {
		String picName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/signtime" + "/"
				+ System.currentTimeMillis() + ".png";
		File file = new File(picName);
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		// 屏幕宽度（像素）
		int screenWidth = dm.widthPixels;
		// 屏幕高度（像素）
		int screenHeight = dm.heightPixels;

		// Characters per line: for example, a 1080-pixel screen minus a 300-pixel margin gives
		// (1080 - 300) / 50 = 15.
		textMaxLengh = (screenWidth - Util.dip2px(mContext, 100)) / textWidth;
		if (textMaxLengh > text.length()) {
			textLength = text.length();
			textLines = 1;
			// Empty text gives a width of 0, which makes createBitmap throw; the catch below
			// swallows it and no file is written.
			picWidth = text.length() * textWidth;
			picHeight = textWidth + 10;
		} else {
			textLength = textMaxLengh;
			// With 15 per line, 20 characters give ceil(20 / 15) = 2 lines and a picture of 750 by
			// 110.
			textLines = (int) Math.ceil((double) text.length() / textMaxLengh);
			picWidth = textMaxLengh * textWidth;
			picHeight = textLines * textWidth + 10;
		}

		try {
			Bitmap mBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mBitmap);
			Paint textPaint = new Paint();
			// 设置文本
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.TRANSPARENT);
			textPaint.setStyle(Paint.Style.FILL);
			// 开始画背景
			mCanvas.drawRect(0, 0, picWidth, picHeight, textPaint);

			textPaint.setColor(Color.BLACK);
			for (int i = 0; i < text.length(); i++) {
				// Character 16 of 20 lands at x = 16 % 15 * 50 = 50 and baseline y = (16 / 15 + 1)
				// * 50 = 100, on the second line.
				float playX = i % textMaxLengh * textWidth;
				float playY = (i / textMaxLengh + 1) * textWidth;
				mCanvas.drawText(text.charAt(i) + "", playX, playY, textPaint);
			}

			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			mCanvas.restore();
			System.out.println(picName);
			FileOutputStream fos = new FileOutputStream(new File(picName));
			try {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picName;
	}

}
