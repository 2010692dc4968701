/*
 * Network helpers: a connectivity check through the app-wide context from Global, and a way to run
 * AsyncTasks in parallel.
 */
package com.cd.GovermentApp.support.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.cd.GovermentApp.Global;

public class InternetUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 在线程池上执行 task，多个任务并行
	 */
	@SafeVarargs
	public static <P, T extends AsyncTask<P, ?, ?>> void startMyTask(T task, P... args) {
		// THREAD_POOL_EXECUTOR lets tasks run concurrently rather than one after another on
		// AsyncTask's default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
	}
}
