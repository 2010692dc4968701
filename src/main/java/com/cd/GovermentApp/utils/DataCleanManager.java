/*
 * Measures and deletes the contents of the app's internal and external cache directories.
 * deleteAllCacheFile sums both directories with getFolderSize and then walks them on a new thread.
 * As it deletes each file it lowers that running total by the file's length and reports the new
 * total to the listener from the background thread.
 */
package com.cd.GovermentApp.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录（内部 cache 和外部 cache）的大小统计与清理。
 */
public class DataCleanManager {

	public interface OnClearCacheListener {
		/**
		 * 每删掉一个文件回调一次，size 为剩余的缓存大小
		 */
		void onCacheClearSizeChange(long size);

		void onCacheClearComplete();
	}

	public static long getAllCacheSize(Context context) {
		return getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
	}

	/**
	 * 在后台线程删除缓存目录里的文件
	 */
	public static void deleteAllCacheFile(final Context context, final OnClearCacheListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A one-element array lets the recursive delete share and update the running
				// total.
				long[] remain = { getAllCacheSize(context) };
				deleteFolderFiles(context.getCacheDir(), remain, listener);
				deleteFolderFiles(context.getExternalCacheDir(), remain, listener);
				// The listener must be non-null; it is called on the worker thread, so any UI work
				// must be moved to the main thread.
				listener.onCacheClearComplete();
			}
		}).start();
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	// 删除目录下的全部内容，目录本身保留
	private static void deleteFolderFiles(File dir, long[] remain, OnClearCacheListener listener) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteFolderFiles(child, remain, listener);
				// A directory is removed after its contents, and its removal is not reported.
				child.delete();
			} else {
				long length = child.length();
				if (child.delete()) {
					remain[0] -= length;
					listener.onCacheClearSizeChange(remain[0]);
				}
			}
		}
	}

	/**
	 * 字节数格式化为 B / KB / MB / GB
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		// Divides until the value is below 1024 or the unit is GB: 1536 gives 1.50KB, and
		// 5368709120 gives 5.00GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}
}
