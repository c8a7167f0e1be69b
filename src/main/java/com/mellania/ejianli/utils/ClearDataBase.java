/*
 * Measures and clears the app's internal and external cache directories. Sizes are summed
 * recursively and formatted with two decimals; the actual deleting is done by DataCleanManager.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置页面的缓存大小和清除缓存
 */
public class ClearDataBase {

	/** 内部和外部缓存的总大小，如 "1.25MB" */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// External cache is counted only when storage is mounted, matching what clearAllCache can
		// delete.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** 清除内部和外部缓存 */
	public static void clearAllCache(Context context) {
		DataCleanManager.cleanInternalCache(context);
		DataCleanManager.cleanExternalCache(context);
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1) {
			// Under 1024 bytes reads as 0K. For example, 1310720 bytes is 1280 KB, then 1.25 MB,
			// and is shown as 1.25MB.
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
