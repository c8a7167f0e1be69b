/*
 * Empties the app's internal cache directory, and the external one when storage is mounted, while
 * keeping the directories themselves.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteFilesInDirectory(context.getCacheDir());
	}

	/** 清除外部存储上的应用缓存（/sdcard/Android/data/包名/cache） */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesInDirectory(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的所有文件和子目录（目录本身保留） */
	static void deleteFilesInDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		// listFiles returns null on an I/O error or a missing permission, which ends the pass
		// quietly.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete cannot remove a non-empty
				// directory.
				deleteFilesInDirectory(file);
			}
			file.delete();
		}
	}
}
