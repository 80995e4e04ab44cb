// Stand-in for xUtils 2 (not served): only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Writes to the Android log under the tag "xUtils".
 */
public class LogUtils {
	private static final String TAG = "xUtils";

	public static void d(String content) {
		Log.d(TAG, content);
	}

	public static void e(String content) {
		Log.e(TAG, content);
	}
}
