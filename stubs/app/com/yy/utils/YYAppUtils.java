// Stand-in for the com.yy utility library (not served): only the members this app calls.
package com.yy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yy.YYApplication;

/**
 * Facts of the running app.
 */
public class YYAppUtils {

	/** The manifest's versionCode. */
	public static int getVersionCode() {
		Context context = YYApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
