/*
 * Shows a confirmation dialog titled with a fixed prompt and passes the result to an optional
 * AlertCallback.
 */
package com.cd.GovermentApp.support.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GlobalActivityUtil {

	/**
	 * onCancel fires for the cancel button and also when the dialog is cancelled, for example by
	 * the back key, so it can fire even when withCancel is false.
	 */
	public interface AlertCallback {
		void onConfirm();

		void onCancel();
	}

	/**
	 * 提示框：确定调用 onConfirm；withCancel 时另有取消按钮，取消调用 onCancel。callback 可为 null
	 */
	public static void alert(Activity activity, String message, boolean withCancel, final AlertCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onConfirm();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel();
						}
					}
				});
		if (withCancel) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
		}
		builder.show();
	}
}
