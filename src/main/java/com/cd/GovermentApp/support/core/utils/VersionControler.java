/*
 * Reads the app's versionName from the package manager, returning an empty string when the package
 * lookup fails.
 */
package com.cd.GovermentApp.support.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionControler {

	/**
	 * 清单里的 versionName
	 */
	public static String getCurVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
