/*
 * Turns the Intent returned by the gallery or camera into a local file path. Both public methods
 * go through getPathFromUri when the Intent carries a Uri. Only getPhoto falls back to writing the
 * thumbnail Bitmap to a new JPEG file. Null is returned whenever no path can be found.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册、相机返回结果中的图片路径
 */
public class AlbumUtils {

	/** 相册选图（ACTION_PICK / ACTION_GET_CONTENT）返回的图片的本地路径 */
	public static String getAlbumPath(Intent data, Context context) {
		if (data == null || data.getData() == null) {
			return null;
		}
		return getPathFromUri(context, data.getData());
	}

	/**
	 * 相机（ACTION_IMAGE_CAPTURE）拍的照片：返回了地址时取它的路径，
	 * 只返回了缩略图时把缩略图保存到下载目录，返回保存的路径
	 */
	public static String getPhoto(Intent data, Context context) {
		if (data == null) {
			return null;
		}
		if (data.getData() != null) {
			return getPathFromUri(context, data.getData());
		}
		Bundle extras = data.getExtras();
		if (extras == null || !(extras.get("data") instanceof Bitmap)) {
			return null;
		}
		Bitmap bitmap = (Bitmap) extras.get("data");
		// The directory is created on demand; if mkdirs fails, the FileOutputStream below throws
		// and the method returns null.
		File dir = new File(UtilVar.FILE_PARENT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 keeps full JPEG quality, but the image is still only thumbnail size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			UtilLog.e("AlbumUtils", "保存照片失败: " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	private static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
				null, null);
		// With no cursor the Uri's own path is returned unchanged.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
				// DATA column; an empty cursor instead yields null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
