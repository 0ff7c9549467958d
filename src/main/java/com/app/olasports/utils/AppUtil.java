/*
 * Reads the installed app's versionName from the package manager, passing NameNotFoundException on
 * to the caller.
 */
package com.app.olasports.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppUtil {

	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
